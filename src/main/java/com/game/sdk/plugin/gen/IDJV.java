package com.game.sdk.plugin.gen;

/**
 * 插件接口，由 DJVGen 持有和分发。
 */
public interface IDJV {
}
