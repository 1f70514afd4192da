/*
 * Keeps a list of bindings, each pairing the text of a key resource with a ConfigurationItem.
 * setItemAt adds a binding and applies it at once, onConfigurationUpdated re-applies every
 * binding, and unbindView removes them by view. Values are read from AppConfig.getValue at each
 * apply, never cached, so a binding always shows the current project. The typed setters wrap a
 * view in an item that parses the value as a colour and sets text, hint, link, filter or
 * background colour.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavia.reader.util.ColorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Binds configuration values to views: each key (an R.string.key_* resource whose text names the
 * configuration value) is applied at once and again whenever a new configuration arrives.
 */
public class ConfigurationViewImpl implements ConfigurationView {
    private final Context context;
    private final AppConfig configuration;
    /**
     * Shared by binding, unbinding and updates, which may run on different threads; every access
     * holds this list's monitor.
     */
    private final List<Binding> bindings = new ArrayList<Binding>();

    private static class Binding {
        final String key;
        final ConfigurationItem item;

        Binding(String key, ConfigurationItem item) {
            this.key = key;
            this.item = item;
        }
    }

    public ConfigurationViewImpl(Context context, AppConfig configuration) {
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    /** Tint keys colour a TextView's text, the others a view's background (a shape's fill). */
    @Override
    public void setViewAt(final int keyId, View newView) {
        // Decided from the resource's entry name, not its text: any entry name containing "tint"
        // makes this binding colour a TextView's text.
        final boolean tint = context.getResources().getResourceEntryName(keyId).contains("tint");
        setItemAt(keyId, new ConfigurationItem(newView) {
            @Override
            public void onValueChanged(Object value) {
                int color = ColorUtils.parseColor(value.toString(), Color.TRANSPARENT);
                // A tint key on a view that is not a TextView falls through to the background
                // branches. mutate() gives this view its own drawable state, so recolouring it
                // does not recolour other views sharing the same drawable resource.
                if (tint && getView() instanceof TextView) {
                    ((TextView) getView()).setTextColor(color);
                } else if (getView().getBackground() instanceof GradientDrawable) {
                    // A shaped background (a rounded button) keeps its shape.
                    ((GradientDrawable) getView().getBackground().mutate()).setColor(color);
                } else {
                    // Any other background, such as a bitmap, is replaced by the plain colour.
                    getView().setBackgroundColor(color);
                }
            }
        });
    }

    @Override
    public void setImageAt(int keyId, ImageView image) {
        // SRC_IN paints the colour over the image's opaque pixels only, so the icon keeps its
        // shape.
        setItemAt(keyId, new ConfigurationItem(image) {
            @Override
            public void onValueChanged(Object value) {
                ((ImageView) getView()).setColorFilter(ColorUtils.parseColor(value.toString(), Color.BLACK), PorterDuff.Mode.SRC_IN);
            }
        });
    }

    @Override
    public void setTextAt(int keyId, TextView textView) {
        setItemAt(keyId, new ConfigurationItem(textView) {
            @Override
            public void onValueChanged(Object value) {
                ((TextView) getView()).setTextColor(ColorUtils.parseColor(value.toString(), Color.BLACK));
            }
        });
    }

    @Override
    public void setSecondaryTextAt(int keyId, TextView textView) {
        // Colours the hint text, not the entered text.
        setItemAt(keyId, new ConfigurationItem(textView) {
            @Override
            public void onValueChanged(Object value) {
                ((TextView) getView()).setHintTextColor(ColorUtils.parseColor(value.toString(), Color.GRAY));
            }
        });
    }

    @Override
    public void setTertiaryTextAt(int keyId, TextView textView) {
        // Colours the links within the text.
        setItemAt(keyId, new ConfigurationItem(textView) {
            @Override
            public void onValueChanged(Object value) {
                ((TextView) getView()).setLinkTextColor(ColorUtils.parseColor(value.toString(), Color.BLUE));
            }
        });
    }

    /**
     * A key without a value leaves the view as it is. An item without a view (a layout that lacks
     * the optional view) is not bound.
     */
    @Override
    public void setItemAt(int keyId, ConfigurationItem item) {
        // Returning before the list is touched means no binding ever holds a null view, so apply
        // and unbindView never meet one.
        if (item.getView() == null) {
            return;
        }
        // The key is the resource's text, read once here; its value is looked up again at every
        // apply.
        Binding binding = new Binding(context.getString(keyId), item);
        synchronized (bindings) {
            bindings.add(binding);
        }
        // Applied outside the lock, so the item's view code never runs while the list's monitor is
        // held.
        apply(binding);
    }

    private void apply(Binding binding) {
        Object value = configuration.getValue(binding.key);
        // getValue gives null while no project with data is loaded, so a view bound early keeps
        // its layout look until onConfigurationUpdated finds a value.
        if (value != null) {
            binding.item.onValueChanged(value);
        }
    }

    /** Drops every binding of the view. */
    @Override
    public void unbindView(View view) {
        synchronized (bindings) {
            for (Iterator<Binding> it = bindings.iterator(); it.hasNext(); ) {
                // Compared by identity, so every binding of that exact view instance goes and none
                // of another view.
                if (it.next().item.getView() == view) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onConfigurationUpdated() {
        List<Binding> current;
        synchronized (bindings) {
            // A copy taken under the lock and applied outside it lets an item bind or unbind
            // during the update without a ConcurrentModificationException.
            current = new ArrayList<Binding>(bindings);
        }
        for (Binding binding : current) {
            apply(binding);
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        showMessage(context.getString(com.ralsavia.paperlitcore.R.string.loading));
    }
}
