package com.velnetra.app.ui.engine;

import com.velnetra.app.ui.bean.Cars;

import java.util.Comparator;

/**
 * Orders brands A to Z by their index letter, brands without a letter ("#") last, then by the
 * initials of the name.
 */
public class PinyinComparator implements Comparator<Cars> {

    @Override
    public int compare(Cars o1, Cars o2) {
        // Letters come from getLetter(), or from the initials of the brand name when no letter is
        // set.
        char l1 = letterOf(o1);
        char l2 = letterOf(o2);
        if (l1 != l2) {
            // '#' (code 35) is below 'A' (65), so without these two checks it would sort first
            // instead of last.
            if (l1 == '#') {
                return 1;
            }
            if (l2 == '#') {
                return -1;
            }
            return l1 - l2;
        }
        CharacterParser parser = CharacterParser.getInstance();
        // Brands with the same index letter are ordered by the initials of their full names.
        return parser.getSelling(o1.getCarBrandName()).compareTo(parser.getSelling(o2.getCarBrandName()));
    }

    static char letterOf(Cars cars) {
        String letter = cars.getLetter();
        if (letter == null || letter.trim().length() == 0) {
            letter = CharacterParser.getInstance().getSelling(cars.getCarBrandName());
        }
        char c = letter.trim().length() == 0 ? '#' : Character.toUpperCase(letter.trim().charAt(0));
        // Digits, symbols and empty names all fall into the '#' group.
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
