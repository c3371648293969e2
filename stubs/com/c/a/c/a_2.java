// Stand-in for the debug cache proxy's file-name generator type (com.c.a.c.a_2; the proxy's own
// interface, taken by com.c.a.a.c_2.a): maps a request url to the name of its cache file.
package com.c.a.c;

public interface a_2 {

    String a(String url);
}
