/**
 * Receives one int value, named a colour by this method.
 */
interface IntListener 
{
	void accept(int color);
}
