/*
 * Feedback settings: an on switch, hour and minute intervals for notifications, the first and
 * second notification texts, per-locale entries and rating screen options.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

public class ConfigFeedbackEntity implements Serializable {
    public boolean enabled;
    public int hoursForNextNotification;
    public int minutesToNotify;
    public int hoursForNextNotificationAfterFeedback;
    public int hoursForNextNotificationAfterFeedbackNegative;
    public String feedbackNotificationText;
    public String secondFeedbackNotificationText;
    public List<LocaleEntity> locale;
    public ConfigFeedbackScreenEntity feedbackScreen;
}
