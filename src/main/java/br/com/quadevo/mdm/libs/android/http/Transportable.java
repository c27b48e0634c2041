package br.com.quadevo.mdm.libs.android.http;

import br.com.quadevo.mdm.libs.android.models.MDMAudience;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

import java.util.List;

/** Callbacks of SegmentationTransport, fired in this order after each run. */
public interface Transportable {
    void onFinished(List<MDMAudience> audiences);

    void onFinished(MDMUser user);

    void onFinished();
}
