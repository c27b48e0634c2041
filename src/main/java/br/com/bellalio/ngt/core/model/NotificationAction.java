/*
 * Pairs an int action type with a string action value. It is Serializable so that
 * GenericNotification can parcel it, and NotificationButton extends it.
 */
package br.com.bellalio.ngt.core.model;

import java.io.Serializable;

/**
 * Ação associada a uma notificação: tipo da ação e seu valor.
 */
public class NotificationAction implements Serializable {

    public int actionType;
    public String action;

    /**
     * Leaves actionType at 0 and action null.
     */
    public NotificationAction() {
    }

    public String getAction() {
        return action;
    }

    public int getActionType() {
        return actionType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public NotificationAction(int actionType, String action) {
        this.actionType = actionType;
        this.action = action;
    }
}
