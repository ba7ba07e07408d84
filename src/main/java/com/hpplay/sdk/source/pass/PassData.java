/*
 * Groups a request, a response, a raw string payload and metadata into one holder with public
 * fields and no logic.
 */
package com.hpplay.sdk.source.pass;

import com.hpplay.sdk.source.pass.bean.PassMeta;
import com.hpplay.sdk.source.pass.bean.PassRequest;
import com.hpplay.sdk.source.pass.bean.PassResponse;

public class PassData {
    public PassRequest request;
    public PassResponse response;
    public String payload;
    public PassMeta meta;
}
