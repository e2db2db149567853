package com.obvizo.v2.core.loyalty.punch.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base of the punch card screens; a punch made elsewhere reaches them by the broadcast below,
 * whose extra is the punched card.
 */
public abstract class LoyaltyListPunchBaseFragment extends Fragment {

    /**
     * Prefixed with the class name, so neither the action nor the extra key can clash with another
     * broadcast in the app.
     */
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION = LoyaltyListPunchBaseFragment.class.getName() + ".BROADCAST_LOYALTY_REFRESH_DATA";
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT = LoyaltyListPunchBaseFragment.class.getName() + ".EXTRA_PUNCH_OBJECT";
}
