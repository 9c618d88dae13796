// Stand-in for the citypicker library's CityBean (not served by any registry): an id and a name.
package com.lljjcoder.bean;

public class CityBean extends AreaBean {
}
