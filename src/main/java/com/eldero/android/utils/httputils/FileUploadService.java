package com.eldero.android.utils.httputils;

import java.util.Map;

import unnamed.b55;
import unnamed.dt4;
import unnamed.e75;
import unnamed.h75;
import unnamed.j75;
import unnamed.k75;
import unnamed.q75;

/**
 * 文件上传服务
 */

public interface FileUploadService{
    /**
     * The three identity values go as their own named parts, and params adds the rest, each keyed
     * by its map key.
     */
    @e75
    @h75
    b55<String> upload(@q75 String url,
                        @j75("udid") String udid,
                        @j75("uniquecode") String uniquecode,
                        @j75("tokenuuid") String tokenuuid,
                        @k75 Map<String, dt4> params);
}
