/*
 * Holds app-wide brand settings as static fields: a forum base address and an API key, both
 * non-final and so reassignable at runtime, a free-edition flag, and YouTube and Facebook
 * credentials.
 */
package com.ixvetec;

public class BrandConstants {
    
    public static String BRAND_URL = "https://forum.example/forum";
    
    public static String API_KEY = "YOUR_API_KEY";
    
    public static final boolean BRAND_FREE = true;
    
    public static final String YOUTUBE_CLIENT_ID = "";
    
    public static final String YOUTUBE_CLIENT_SECRET = "";
    
    public static final String YOUTUBE_DEVELOPER_KEY = "";
    
    public static final String FACEBOOK_APP_ID = "0";
    
    public static final String FACEBOOK_APP_SECRET = "7";
    
}
