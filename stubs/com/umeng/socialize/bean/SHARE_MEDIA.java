// Stand-in for the Umeng share SDK (a cloud service; its targets are apps not installed here): the platforms called.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
