// Stand-in for the Baidu Map SDK coordinate type enum (not served by any registry).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
