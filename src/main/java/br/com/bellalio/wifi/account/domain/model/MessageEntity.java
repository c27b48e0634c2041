/*
 * Message mapped from the JSON fields detail, text and title, with the detail held as a
 * DetailEntity.
 */
package br.com.bellalio.wifi.account.domain.model;

import com.google.gson.annotations.SerializedName;

public class MessageEntity {

    @SerializedName("detail")
    public DetailEntity detail;

    @SerializedName("text")
    public String text;

    @SerializedName("title")
    public String title;


    /**
     * Arguments run detail, text, title. text and title are both Strings, so swapping them still
     * compiles.
     */
    public MessageEntity(
            DetailEntity detail,
            String text,
            String title) {
        this.detail = detail;
        this.text = text;
        this.title = title;
    }

    public DetailEntity getDetail() {
        return detail;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setDetail(DetailEntity detail) {
        this.detail = detail;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
