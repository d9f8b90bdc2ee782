// The example: an App Inventor Screen with one GooglePlayBilling component, its blocks written
// out as Java. When the Screen opens it connects, fetches a product and buys it; each event it
// receives is printed.
package appinventor.ai_demo.BillingDemo;

import android.os.Bundle;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.rentenor.googleplaybilling.GooglePlayBilling;
import com.rentenor.googleplaybilling.helpers.ProductType;

import java.util.Arrays;

public class Screen1 extends Form {
    private GooglePlayBilling GooglePlayBilling1;
    volatile String lastEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GooglePlayBilling1 = new GooglePlayBilling(this);
        // when Screen1.Initialize
        GooglePlayBilling1.StartConnection();
    }

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
        System.out.println("Screen1 event: " + eventName + " " + Arrays.toString(args));
        lastEvent = eventName;
        if (eventName.equals("BillingServiceConnected")) {
            GooglePlayBilling1.GetProductDetails("premium_upgrade", ProductType.InApp);
        } else if (eventName.equals("GotProductDetails")) {
            GooglePlayBilling1.LaunchBillingFlow(args[6]);
        }
        return true;
    }
}
