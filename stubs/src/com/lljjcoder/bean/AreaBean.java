// Stand-in for the citypicker library's area beans (not served by any registry): an id and a name.
package com.lljjcoder.bean;

public class AreaBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
