package org.fenberex.dialmyapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Tells the user that location is off and offers to turn it on (enableGPS of the activity).
 * Texts come from the map configuration "ARG_BUNDLE_CONFIG" ("map-no-location-title",
 * "map-no-location-text", "map-no-location-button").
 */
public class DialogFragmentNoLocationAccess extends DialogFragment {
    public interface DialogFragmentNoLocationAccessListener {
        void enableGPS();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle config = getArguments() == null ? null : getArguments().getBundle("ARG_BUNDLE_CONFIG");
        String title = config == null ? null : config.getString("map-no-location-title");
        String text = config == null ? null : config.getString("map-no-location-text");
        String button = config == null ? null : config.getString("map-no-location-button");
        return new AlertDialog.Builder(getActivity())
                .setTitle(title != null ? title : "Location")
                .setMessage(text != null ? text : "Location is off.")
                .setPositiveButton(button != null ? button : "Turn on", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof DialogFragmentNoLocationAccessListener) {
                            ((DialogFragmentNoLocationAccessListener) getActivity()).enableGPS();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
