/*
 * Nests three single-method callback interfaces; the outer class only groups them and holds no
 * state.
 */
package com.obdavex.core.listeners;

public class DialogListener {

    public interface DialogPositiveButtonClicked {
        void dialogPositiveButtonClicked();
    }

    public interface DialogNegativeButtonClicked {
        void dialogNegativeButtonClicked();
    }

    public interface RatingChange {
        void onRatingChange(float value);
    }
}
