/*
 * Stand-in for the FengFei ad SDK's feed listener (the FengFei SDK is not served). Callbacks
 * arrive on the main thread.
 */
package com.fengfei.ffadsdk.AdViews.informationflow;

import java.util.List;

public interface InformationFlowListener {
    void onInformationFlowLoaded(List list);

    void onNoInformation();

    void onInformationFlowError(int errorCode);
}
