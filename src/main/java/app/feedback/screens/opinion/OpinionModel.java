/*
 * Holds the host's FeedbackBean. On save, it copies the submitted comment, email and questions
 * into that bean, then tells the host that rating is finished.
 */
package app.feedback.screens.opinion;

import br.com.bellalio.wifi.library.report.model.FeedbackBean;

import app.feedback.rating.RatingHost;
import app.presenter.ModelBase;

public class OpinionModel extends ModelBase {

    public RatingHost host;

    public FeedbackBean feedback;

    public OpinionModel(RatingHost host) {
        this.host = host;
        feedback = host.getFeedback();
    }

    public void saveFeedback(FeedbackBean feedback) {
        // Fields are copied into the host's object; the reference itself is not replaced.
        this.feedback.comment = feedback.comment;
        this.feedback.email = feedback.email;
        this.feedback.questions = feedback.questions;

        host.finishRating();
    }
}
