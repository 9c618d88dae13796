// Stand-in for the citypicker library's ProvinceBean (not served by any registry): an id and a name.
package com.lljjcoder.bean;

public class ProvinceBean extends AreaBean {
}
