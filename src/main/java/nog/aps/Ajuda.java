/*
 * Help screen that only shows the ajuda_activity layout inside TelaMenu's toolbar and side menu.
 */
package nog.aps;

import android.os.Bundle;

import nog.aps.suporte.TelaMenu;

public class Ajuda extends TelaMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.ajuda_activity);
    }
}
