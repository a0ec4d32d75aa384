package com.mellario.free.account.login;

import java.util.Observable;
import java.util.Observer;

final class MidObserver
        implements Observer
{
    MidObserver(LoginManager owner) {}

    @Override
    public final void update(Observable observable, Object paramObject)
    {
        int mid = ((Integer)paramObject).intValue();
        if (mid > 0) {
            AccountState.mid = mid;
        }
    }
}
