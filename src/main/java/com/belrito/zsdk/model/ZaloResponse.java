package com.belrito.zsdk.model;

import com.belrito.zsdk.model.v2.response.EncodedResponseV2;

/**
 * Reply of the Zalo login check (valiLong.json): status and message only.
 */
public class ZaloResponse extends EncodedResponseV2 {
}
