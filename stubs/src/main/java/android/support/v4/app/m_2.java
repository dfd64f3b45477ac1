// Stand-in for the shrunk fragment pager adapter the app's intro screen extends (android.support.v4.app.m_2),
// which no support library contains: the support library's FragmentPagerAdapter under that name.
package android.support.v4.app;

public abstract class m_2 extends FragmentPagerAdapter {

    public m_2(FragmentManager fm) {
        super(fm);
    }
}
