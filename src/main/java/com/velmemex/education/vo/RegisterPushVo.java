package com.velmemex.education.vo;

/**
 * Body of registerPushclient. No present code builds one, so it has no fields yet.
 */
public class RegisterPushVo {
}
