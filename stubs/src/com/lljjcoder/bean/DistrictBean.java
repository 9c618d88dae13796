// Stand-in for the citypicker library's DistrictBean (not served by any registry): an id and a name.
package com.lljjcoder.bean;

public class DistrictBean extends AreaBean {
}
