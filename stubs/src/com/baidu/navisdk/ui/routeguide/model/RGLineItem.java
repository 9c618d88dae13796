// Stand-in for a Baidu Navigation SDK lane-info type (not served by any registry): an empty
// holder, never produced here because there is no navigation engine.
package com.baidu.navisdk.ui.routeguide.model;

public class RGLineItem {
}
