/*
 * Registers ten string resources under their keys and defines each one as a lazily built
 * StringResource that points at one slice of a shared commonMain .cvr values file. The collector
 * function reads every property, so calling it builds all ten resources. Each resource is created
 * on first access and cached by lazy after that. Each carries a single ResourceItem with an empty
 * qualifier set, so the same slice is used whatever locale or configuration applies.
 */
package world.respect.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Keys each entry by its plain key, which matches the second StringResource argument. Because put
 * replaces any existing entry, a duplicate key keeps the last value written.
 */
@InternalResourceApi
internal fun _collectCommonMainString5Resources(map: MutableMap<String, StringResource>) {
  map.put("xapi_verb_assigned", Res.string.xapi_verb_assigned)
  map.put("y_axis", Res.string.y_axis)
  map.put("year", Res.string.year)
  map.put("yearly", Res.string.yearly)
  map.put("years", Res.string.years)
  map.put("your_dob_label", Res.string.your_dob_label)
  map.put("your_gender_label", Res.string.your_gender_label)
  map.put("your_name_label", Res.string.your_name_label)
  map.put("your_note", Res.string.your_note)
  map.put("your_profile_title", Res.string.your_profile_title)
}

/**
 * Offset 24454 and size 38 cover bytes 24454 to 24491, and the next entry, y_axis, begins at
 * 24493.
 */
internal val Res.string.xapi_verb_assigned: StringResource by lazy {
      StringResource("string:xapi_verb_assigned", "xapi_verb_assigned", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24454, 38),
    ))
}

internal val Res.string.y_axis: StringResource by lazy {
      StringResource("string:y_axis", "y_axis", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24493, 22),
    ))
}

/**
 * Offsets do not follow key order: year sits at 24561, after years, whose 24539 plus 21 ends at
 * 24560. Lookups therefore rely on each stored offset, not on the order of declaration.
 */
internal val Res.string.year: StringResource by lazy {
      StringResource("string:year", "year", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24561, 20),
    ))
}

internal val Res.string.yearly: StringResource by lazy {
      StringResource("string:yearly", "yearly", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24516, 22),
    ))
}

internal val Res.string.years: StringResource by lazy {
      StringResource("string:years", "years", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24539, 21),
    ))
}

internal val Res.string.your_dob_label: StringResource by lazy {
      StringResource("string:your_dob_label", "your_dob_label", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24582, 46),
    ))
}

internal val Res.string.your_gender_label: StringResource by lazy {
      StringResource("string:your_gender_label", "your_gender_label", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24629, 41),
    ))
}

internal val Res.string.your_name_label: StringResource by lazy {
      StringResource("string:your_name_label", "your_name_label", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24671, 35),
    ))
}

internal val Res.string.your_note: StringResource by lazy {
      StringResource("string:your_note", "your_note", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24707, 69),
    ))
}

internal val Res.string.your_profile_title: StringResource by lazy {
      StringResource("string:your_profile_title", "your_profile_title", setOf(
      ResourceItem(setOf(), "composeResources/world.respect.shared.generated.resources/values/strings.commonMain.cvr", 24777, 42),
    ))
}
