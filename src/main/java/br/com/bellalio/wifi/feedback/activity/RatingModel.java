package br.com.bellalio.wifi.feedback.activity;

import app.presenter.ModelBase;

public class RatingModel extends ModelBase {

    public RatingType ratingType;
    public String thumbRating;

    /**
     * Defaults the thumb choice to "neutral", which shows the thumbs screen.
     */
    public RatingModel(String ratingType) {
        this(ratingType, "neutral");
    }

    public RatingModel(String ratingType, String thumbRating) {

        this.ratingType = parseRatingType(ratingType);
        this.thumbRating = thumbRating;

    }

    public void setThumbRating(String thumbRating) {
        this.thumbRating = thumbRating;
    }

    /**
     * Maps the supplied rating type String to an appropriate
     * {@link RatingType}.
     * <p>
     * When the supplied value is neither {@code "stars"} nor {@code "thumbs"},
     * this method returns {@code null}.
     *
     * @param rating The rating type to be mapped.
     * @return The {@link RatingType} that corresponds to the supplied rating
     * type String, or {@code null}.
     */
    public static RatingType parseRatingType(String rating) {

        // A null rating makes this String switch throw NullPointerException instead of returning
        // null.
        switch (rating) {

            case "stars":
                return RatingType.STARS_RATING;

            case "thumbs":
                return RatingType.THUMBS_RATING;

            default:
                return null;

        }

    }

    /**
     * An unknown type string is only reported here, not at construction, because parseRatingType
     * returned null for it.
     */
    public void showRatingScreen() {

        if (ratingType == null) {
            throw new IllegalArgumentException("Received a null rating type");
        }

        switch (ratingType) {

            case STARS_RATING:
                notifyListeners(ListenerTypes.SHOW_STARS_RATING_SCREEN);
                break;

            case THUMBS_RATING:
                // thumbRating is consulted only for the thumbs type; the stars screen ignores it.
                showThumbRatingScreen(thumbRating);
                break;

            default:
                throw new IllegalArgumentException("Received an invalid rating type");

        }

    }

    /**
     * Accepts only "down", "neutral" or "up", the values RatingActivity produces. Anything else
     * throws, and null throws NullPointerException.
     */
    public final void showThumbRatingScreen(String rating) {

        switch (rating) {

            case "down":
                notifyListeners(ListenerTypes.SHOW_OPINION_SCREEN);
                break;

            case "neutral":
                notifyListeners(ListenerTypes.SHOW_THUMBS_RATING_SCREEN);
                break;

            case "up":
                notifyListeners(ListenerTypes.SHOW_FINISH_SCREEN);
                break;

            default:
                throw new IllegalArgumentException("Received an invalid thumb rating value.");

        }

    }

    public enum ListenerTypes {

        SHOW_STARS_RATING_SCREEN,
        SHOW_THUMBS_RATING_SCREEN,
        SHOW_OPINION_SCREEN,
        SHOW_FINISH_SCREEN

    }

    public enum RatingType {

        STARS_RATING,
        THUMBS_RATING

    }

}
