package com.easefun.polyvsdk.net;

import c.ae;

import com.easefun.polyvsdk.build.danmu.model.DanmuInfo;

import e.b.o;
import e.b.u;

import java.util.List;
import java.util.Map;

public interface DanmuApi {

    /**
     * 获取弹幕
     */
    @e.b.f_2(a = "v2/danmu")
    e.b_2<List<DanmuInfo>> getDanmu(@u Map<String, Object> params);

    /**
     * 上报弹幕
     */
    @e.b.e_2
    @o(a = "v2/danmu/add")
    e.b_2<ae> addDanmu(@e.b.d_2 Map<String, Object> params);
}
