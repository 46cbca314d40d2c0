import kotlin.test.*
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import world.respect.shared.generated.resources.*

class StringResourcesTest {
    @Test
    fun looksUpStringsByKey() = runBlocking {
        assertEquals(listOf("Years", "Your note: anything others should know"),
            listOf("years", "your_note").map { getString(Res.allStringResources.getValue(it)) })
    }
}
