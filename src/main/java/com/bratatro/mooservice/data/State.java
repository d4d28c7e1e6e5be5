/*
 * Defines five int codes, None through Offline, numbered 0 to 4.
 */
package com.bratatro.mooservice.data;

public interface State {
    int None = 0;
    int Appended = 1;
    int Modified = 2;
    int Removed = 3;
    int Offline = 4;
}
