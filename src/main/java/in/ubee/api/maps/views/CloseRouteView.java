package in.ubee.api.maps.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.ubee.android.R;

/**
 * The bar shown while a route is traced: ub_button closes the route, ub_title tells the user when
 * the goal is reached. Placed by the container with the given gravity, moved by the offsets.
 */
class CloseRouteView extends FrameLayout {

    private final View button;
    private final TextView title;

    CloseRouteView(Context context, int layoutRes, int gravity, int xOffset, int yOffset) {
        super(context);
        // The gravity is applied by the LayoutParams the container adds this view with.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        button = findViewById(R.id.ub_button);
        title = (TextView) findViewById(R.id.ub_title);
        setTranslationX(xOffset);
        setTranslationY(yOffset);
        setGoalReached(false);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void setGoalReached(boolean reached) {
        if (title != null) {
            title.setVisibility(reached ? VISIBLE : GONE);
        }
        if (button != null) {
            button.setBackgroundResource(reached ? R.drawable.ub_button_reached_goal : R.drawable.ub_button_close_route);
        }
    }
}
