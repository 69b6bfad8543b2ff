package com.melnefen.weejx.bean;

/**
 * 频道条目（只有ChannelDaoInface用到）
 */
public class ChannelItem {
}
