/**
 * Receives one int value, the index of the chosen entry.
 */
interface IntListener 
{
	void accept(int choice);
}
