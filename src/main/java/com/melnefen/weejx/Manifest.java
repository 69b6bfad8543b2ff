package com.melnefen.weejx;

/**
  * Automatically generated file. DO NOT MODIFY
  */
public final class Manifest { 
    public static final class permission {
        /**
         * Prefixed with the application package so the permission name stays unique.
         */
        public static final String JPUSH_MESSAGE="com.melnefen.weejx.permission.JPUSH_MESSAGE";
    }
}
