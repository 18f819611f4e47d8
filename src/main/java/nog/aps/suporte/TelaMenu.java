/*
 * Base activity for screens that have a toolbar and the shared side drawer. A subclass calls
 * montaMenu with its layout in onCreate; the layout must contain toolbar, drawer_layout and
 * nav_view. montaMenu sets the content and wires the drawer toggle and the menu listener. While
 * the screen is started it is registered on the EventBus and copies each GPS Bundle it receives
 * into Session.
 */
package nog.aps.suporte;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import nog.aps.R;

/**
 * Base das telas com Toolbar e o menu lateral comum (Session.menuPrincipal); como as demais telas,
 * copia a posição do GPS recebida pelo EventBus para a Session.
 */
public class TelaMenu extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The activity itself, for use inside listeners and anonymous classes, where this refers to
     * the inner object.
     */
    public Context context = this;

    public void montaMenu(int layout) {
        setContentView(layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState runs after the listener is set, so the toolbar icon matches the drawer's
        // current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every menu choice goes through Session.menuPrincipal. The drawer is then closed, and
        // returning true marks the item as handled.
        Session.menuPrincipal(context, item);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; it leaves the screen only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop pair up, so positions arrive only
        // while the screen is visible and the bus holds no stopped screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Bundles are delivered on the main thread. A missing key gives a null latitude or longitude.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {
        Session.latitude = dados.getString("Latitude");
        Session.longitude = dados.getString("Longitude");
    }
}
