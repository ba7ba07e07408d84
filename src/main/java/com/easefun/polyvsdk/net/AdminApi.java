package com.easefun.polyvsdk.net;

import c.ae;

import com.easefun.polyvsdk.build.danmu.model.DanmuInfo;

import e.b.o;
import e.b.u;

import java.util.List;
import java.util.Map;

public interface AdminApi {

    /**
     * 获取弹幕
     */
    @e.b.f_2(a = "admin/printjson.php")
    e.b_2<List<DanmuInfo>> getPrintJson(@u Map<String, Object> params);

    @e.b.e_2
    @o(a = "admin/add.php")
    e.b_2<ae> addAdmin(@e.b.d_2 Map<String, Object> params);
    
    /**
     * 获取截图
     */
    @e.b.f_2(a = "snapshot/videoimage.php")
    e.b_2<ae> getVideoImage(@u Map<String, Object> params);
}
