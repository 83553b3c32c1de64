/*
 * Plain holder for one WebSocket frame's opcode, flags, mask, payload length and payload.
 */
package com.baidu.kspush.autobahn;

final class FrameHeader {
    public int       mOpcode;
    public boolean   fin;
    public int       rsv;
    public int       mask;
    public int       payloadLength;
    public byte[]    payload;
}
