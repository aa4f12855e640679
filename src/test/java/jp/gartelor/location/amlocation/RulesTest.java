/*
 * Plain checks of small rules: how Data_Shop.setupShopData and setDescription treat their input,
 * and which strings Activity_UserResist.isEmail accepts.
 */
package jp.gartelor.location.amlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class RulesTest {
    @Test
    public void setupShopDataKeepsFieldsReadBeforeAMissingKey() {
        JSONObject event = Events.event(7, "ランチ半額", "丸の内食堂", "飲食", 1, 300);
        // Removing category shows where parsing stops.
        event.remove("category");
        Data_Shop shop = new Data_Shop();

        shop.setupShopData(event.toString());

        assertEquals("s7", shop.getShop_id());
        assertEquals("説明7", shop.getDescription());
        assertEquals("ランチ半額", shop.getTitle());
        assertEquals("7", shop.getEvent_id());
        // Fields read before the missing key are set, and category and every field after it stay
        // null.
        assertNull(shop.getCategory());
        assertNull(shop.getLatitude());
        assertNull(shop.getAddress());
    }

    @Test
    public void setDescriptionMarksLineBreaksAndWidensCommas() {
        Data_Shop shop = new Data_Shop();
        shop.setDescription("[###] a,b#c");
        // [###] becomes <NNN> and a comma becomes a full-width comma, while a single # is left as
        // it is.
        assertEquals("<NNN> a，b#c", shop.getDescription());
    }

    @Test
    public void isEmailTakesAddressesOnly() {
        assertTrue(Activity_UserResist.isEmail("taro@example.jp"));
        // Dots, underscores, plus and hyphens are accepted in the address.
        assertTrue(Activity_UserResist.isEmail("ta.ro_1+x@mail-1.example.co.jp"));
        assertFalse(Activity_UserResist.isEmail("taro"));
        assertFalse(Activity_UserResist.isEmail("taro@example"));
        assertFalse(Activity_UserResist.isEmail("taro@example.j"));
        assertFalse(Activity_UserResist.isEmail("ta ro@example.jp"));
        // A last part that is missing, only one letter, or ends in a digit fails, and so does a
        // space.
        assertFalse(Activity_UserResist.isEmail("taro@sub.example.jp1"));
    }
}
