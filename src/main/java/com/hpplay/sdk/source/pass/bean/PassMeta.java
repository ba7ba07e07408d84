package com.hpplay.sdk.source.pass.bean;

/**
 * Meta data of a pass-through message.
 */
public class PassMeta {
}
