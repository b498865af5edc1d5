package com.brarovik.adsdk.configsdk.entity;

import com.brarovik.adsdk.model.GameBoxBottomDialogVo;

/**
 * An item of the page menu (RefDialog) was chosen.
 */
public interface BrarovikItemInter {
    void clickChild(GameBoxBottomDialogVo vo);
}
