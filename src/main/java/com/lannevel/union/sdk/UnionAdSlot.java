/*
 * Carries the scene number a draw ad is requested for; the value is fixed when the slot is built.
 */
package com.lannevel.union.sdk;

/**
 * 广告位请求参数
 */
public class UnionAdSlot {
    // 0: 详情卡片; 1: 奖励场景; 3: 延迟滑入广告信息栏
    private final int scene;

    public UnionAdSlot(int scene) {
        this.scene = scene;
    }

    public int getScene() {
        return scene;
    }
}
