package br.com.bellalio.wifi.library.report.model;

import java.io.Serializable;
import java.util.List;

import br.com.bellalio.wifi.library.model.SessionBean;

/**
 * The user's rating of a connection session.
 */
public class FeedbackBean implements Serializable {
    public DeviceBean device;
    public String login;
    public SessionBean session;
    public boolean positiveEvaluation;
    public long created;
    public String comment;
    public String email;
    public List<String> questions;
}
