// Stand-in for the Pangle/CSJ ad SDK's MediationBaseManager (outside SDK): one stand-in network per ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

public class MediationBaseManager {
    private final MediationAdEcpmInfo info;
    private final BooleanSupplier ready;

    public MediationBaseManager(String slotId, BooleanSupplier ready) {
        this.info = new MediationAdEcpmInfo(slotId);
        this.ready = ready;
    }

    /** Ready until the ad has been shown. */
    public boolean isReady() {
        return ready.getAsBoolean();
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return info;
    }

    public List<MediationAdEcpmInfo> getCacheList() {
        return Collections.singletonList(info);
    }
}
