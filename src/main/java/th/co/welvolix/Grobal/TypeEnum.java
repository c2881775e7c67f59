/*
 * Groups the app's enums, each tying its constants to a public intValue equal to its declaration
 * position, so intValue matches ordinal(). The two tab enums also turn a constant into a string
 * resource id and a key, and PromotionAndNewsType also into a drawable id. Each of these goes
 * through a switch whose default branch covers every constant not named in it, Count included.
 */
package th.co.welvolix.Grobal;

import com.velravik.mobile.superrichthailand.R;

public class TypeEnum {

    public enum StateExchangeType {
        Buying(0),
        Selling(1);

        // Construction
        private StateExchangeType(int value) {
            intValue = value;
        }

        //Properties
        public int intValue;
    }

    public enum ImageChooseType {
        Profile(0),
        IDCard(1),
        Passport(2);

        // Construction
        private ImageChooseType(int value) {
            intValue = value;
        }

        //Properties
        public int intValue;
    }

    public enum PromotionAndNewsType {
        Promotion(0),
        News(1),
        /**
         * Count carries 2, the number of constants declared before it.
         */
        Count(2);

        // Construction
        private PromotionAndNewsType(int value) {
            intValue = value;
        }

        //Properties
        public int intValue;

        //Methods
        public int getName() {
            int id;
            switch (this) {
                case Promotion:
                    id = R.string.title_promotion_tab;
                    break;
                case News:
                    id = R.string.title_news_tab;
                    break;
                // Reached only by Count, which gets the branches tab title.
                default:
                    id = R.string.title_branches_tab;
                    break;
            }
            return id;
        }

        public String getKey() {
            String key;
            switch (this) {
                case Promotion:
                    key = Constants.PROMOTION_ITEM;
                    break;
                case News:
                    key = Constants.NEWS_ITEM;
                    break;
                // Count falls here and shares the promotion key with Promotion.
                default:
                    key = Constants.PROMOTION_ITEM;
                    break;
            }
            return key;
        }

        public int getDrawable() {
            int id;
            switch (this) {
                case Promotion:
                    id = R.drawable.icon_promotion_head;
                    break;
                case News:
                    id = R.drawable.icon_news_head;
                    break;
                // Count falls here and shares the promotion icon.
                default:
                    id = R.drawable.icon_promotion_head;
                    break;
            }
            return id;
        }
    }

    public enum BranchesType {
        Branches(0),
        Map(1),
        /**
         * As in PromotionAndNewsType, Count's value of 2 equals the number of constants before it.
         */
        Count(2);

        // Construction
        private BranchesType(int value) {
            intValue = value;
        }

        //Properties
        public int intValue;

        //Methods
        public int getName() {
            int id;
            switch (this) {
                case Map:
                    id = R.string.title_branches_tab_map;
                    break;
                // Both Branches and Count take the plain branches tab title.
                default:
                    id = R.string.title_branches_tab;
                    break;
            }
            return id;
        }

        public String getKey() {
            String key;
            switch (this) {
                case Map:
                    // These keys are capitalized literals and differ in case from
                    // Constants.BRANCHES_ITEM.
                    key = "Map";
                    break;
                default:
                    key = "Branches";
                    break;
            }
            return key;
        }

    }
}
