// Stand-in for the host game SDK's MID callback (not part of the plug-in).
package com.mellario.freesky.basic;

public interface IFsSdkMidCb {
    void onReceiveMid(int mid);
}
