package com.bumptech.glide.load.d.f;

import com.bumptech.glide.load.b.H;
import com.bumptech.glide.load.j;

import java.nio.ByteBuffer;

/**
 * Transcodes GIF resources into {@code byte[]}s by converting the buffer returned by {@code b()}.
 */
public class d_2 implements e<com.bumptech.glide.load.d.e.c_2, byte[]> {

    @Override
    public H<byte[]> a(H<com.bumptech.glide.load.d.e.c_2> toTranscode, j options) {
        com.bumptech.glide.load.d.e.c_2 gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.b();
        return new com.bumptech.glide.load.d.b.b_2(com.bumptech.glide.util.a_2.a(byteBuffer));
    }
}
