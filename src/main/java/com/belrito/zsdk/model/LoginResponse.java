package com.belrito.zsdk.model;

import com.belrito.zsdk.model.v2.response.EncodedResponseV2;

/**
 * Reply of the Facebook upgrade (nagF): status and message only.
 */
public class LoginResponse extends EncodedResponseV2 {
}
