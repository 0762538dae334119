/*
 * Supplies a single news page with empty texts and the no_image drawable for both images, keeping
 * all four arrays the same length.
 */
package garvovex.salud.activities;

import garvovex.salud.R;

public class NewsActivity_ extends NewsActivity {
    @Override
    public String[] getHeads() {
        return new String[] {
                ""
        };
    }

    @Override
    public String[] getContents() {
        return new String[] {
                ""
        };
    }

    @Override
    public int[] getCapturas() {
        return new int[] {
                R.drawable.no_image
        };
    }

    @Override
    public int[] getSubcapturas() {
            return new int[] {
                    R.drawable.no_image
            };
        }
}
