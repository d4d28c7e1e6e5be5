/*
 * Two campaign kinds, marathon and challenge, without the integer codes the setting enums carry.
 */
package com.bratatro.mooreader.library.dashboard;

public enum CampaignType {
    MARATHON,
    CHALLENGE
}
