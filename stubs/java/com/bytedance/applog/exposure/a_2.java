// Stand-in for the AppLog SDK's obfuscated exposure config type.
package com.bytedance.applog.exposure;

public interface a_2 {
}
