// Stand-in for a Baidu Navigation SDK data type (not served by any registry): an empty holder,
// never produced here because there is no navigation engine.
package com.baidu.navisdk.adapter.struct;

public class BNRoadCondition {
}
