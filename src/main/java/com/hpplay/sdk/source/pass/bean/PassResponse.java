package com.hpplay.sdk.source.pass.bean;

/**
 * The receiver's answer to a pass-through request.
 */
public class PassResponse {
}
