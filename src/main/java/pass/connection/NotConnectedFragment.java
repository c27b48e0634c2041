package pass.connection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.bellalio.oiwifi.R;

/**
 * Shown instead of the pass options when the device is not on one of the operator's networks:
 * passes are bought there.
 */
public class NotConnectedFragment extends Fragment {

    public static NotConnectedFragment newInstance() {
        return new NotConnectedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pass_not_connected, container, false);
    }
}
