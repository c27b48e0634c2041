package org.fenberex.dialmyapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import org.fenberex.dialmyapp.util.LibraryResourcesIdentifierUtil;

/**
 * Lets the user correct the resolved address (street, number, city) of the picked place and send
 * it (sendPosition of the activity). Arguments: ARG_ADDRESS, ARG_NUMBER, ARG_CITY, ARG_LAT,
 * ARG_LONG.
 */
public class FragmentEditAddress extends Fragment {
    public interface FragmentEditAddressListener {
        void sendPosition(String address, String addressNumber, LatLng coordinates);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LibraryResourcesIdentifierUtil.getLayoutIdentifier(getActivity(), "dma_fragment_edit_address"), container, false);
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final EditText address = v.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "edit_address"));
        final EditText number = v.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "edit_address_number"));
        final EditText city = v.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "edit_address_city"));
        address.setText(args.getString("ARG_ADDRESS"));
        number.setText(args.getString("ARG_NUMBER"));
        city.setText(args.getString("ARG_CITY"));
        Button send = v.findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(getActivity(), "edit_address_send"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String full = address.getText().toString();
                if (city.getText().length() > 0) full += ", " + city.getText();
                if (getActivity() instanceof FragmentEditAddressListener) {
                    ((FragmentEditAddressListener) getActivity()).sendPosition(full, number.getText().toString(),
                            new LatLng(args.getDouble("ARG_LAT"), args.getDouble("ARG_LONG")));
                }
            }
        });
        return v;
    }
}
